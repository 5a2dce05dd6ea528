/*
 * Writes byte buffers to a socket on a dedicated thread: setByte queues a buffer under the
 * object's lock and notifies, while run polls the queue in order, writes and flushes each buffer,
 * then waits while the queue is empty. setStart(false) notifies run so its loop ends and it closes
 * the stream and socket.
 */
package com.bq.app.dingding.cilent;

import com.lidroid.xutils.util.LogUtils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.LinkedList;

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

	
	
	public synchronized void setStart(boolean isStart)
	{
		this.isStart = isStart;
		// 唤醒run()，停止时关闭流和socket
		notify();
	}

	// 待发送的数据，按setByte的顺序
	private LinkedList<byte[]> pendingData = new LinkedList<byte[]>();

	
	
	
	public void setByte(byte[] b )
	{
		LogUtils.i("发送绑定id====1====="+"setByte"+b);
		// Queues the buffer and wakes run() so it gets written.
		synchronized (this)
		{
			pendingData.add(b);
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
				// Sends the oldest queued buffer, then sleeps only while nothing is queued and not stopped.
				byte[] data;
				synchronized (this)
				{
					data = pendingData.poll();
				}
				LogUtils.i("发送绑定id====3====="+data+"=="+isStart);
				if (data != null)
					{
					oos.write(data);
					LogUtils.i("发送绑定id====4"+data);
					oos.flush();
					}
				
				synchronized (this)
				{
					// Looping on wait() handles spurious wakeups, and a buffer queued after the
					// poll is seen here, so its notify is never lost.
					while (isStart && pendingData.isEmpty())
						wait();
				}
				
			}
			
			// Reached only after setStart(false); any buffers still queued then are never sent.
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
