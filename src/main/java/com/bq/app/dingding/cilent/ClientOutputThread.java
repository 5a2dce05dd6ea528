package com.bq.app.dingding.cilent;

import com.lidroid.xutils.util.LogUtils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;

public class ClientOutputThread extends Thread
{
	private boolean isStart = true;

	private Socket socket;
	private BufferedOutputStream oos;

	public ClientOutputThread(Socket socket)
	{
		this.socket = socket;
		try
		{
			oos = new BufferedOutputStream(socket.getOutputStream());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

	}

	
	
	public void setStart(boolean isStart)
	{
		this.isStart = isStart;
	}

	private byte[] pendingData;

	
	
	
	public void setByte(byte[] b )
	{
		this.pendingData = b;
		LogUtils.i("发送绑定id====1====="+"setByte"+b);
		// Wakes run() so the new buffer gets written.
		synchronized (this)
		{
			notify();
		}
	}

	@Override
	public void run()
	{
		try
		{
			LogUtils.i("发送绑定id====2====="+isStart);
			while (isStart)
			{
				// Sends the latest buffer set by setByte, then sleeps until the next notify.
				LogUtils.i("发送绑定id====3====="+pendingData+"=="+isStart);
				if (pendingData != null)
					{
					oos.write(pendingData);
					LogUtils.i("发送绑定id====4"+pendingData);
					oos.flush();
					}
				
				// A notify that arrives before this wait is lost, and a buffer set meanwhile is
				// sent only on a later wake-up.
				synchronized (this)
				{
					wait();
				}
				
			}
			
			oos.close();
			if (socket != null)
			{
				socket.close();
			}
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
			LogUtils.i("catch1"+e);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
			LogUtils.i("catch2"+e);
		}

	}
}
