/*
 * Records microphone audio on a background thread and encodes each chunk into the mp3 file as it
 * is read. setFile must run before start, which opens the file at filePath. stop clears the flag
 * and waits for the thread to finish the encoder and close the file. For each chunk the thread
 * also updates amplitude, and it reports status through the optional Handler.
 */
package com.bq.app.dingding.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.bq.app.dingding.util.Utils;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音：AudioRecord 取麦克风 PCM（8kHz 单声道 16位），jump3r(LAME) 编码为 mp3 写入 SD 卡语音目录。
 * 录音中 amplitude 为当前音量（分贝值）。
 * 通过 Handler 报告状态：-1 取缓冲区大小失败，-2 创建文件失败，-3 初始化录音器失败，-4 录音出错，
 * -5 编码出错，-6 写文件出错，-7 关闭文件出错；1 开始，2 结束。
 */
public class MP3Recorder {

	private static final int SAMPLE_RATE = 8000;
	private static final int BIT_RATE = 32;

	/**
	 * Written by the recording thread without locking; reset to 0 when recording ends.
	 */
	public double amplitude;
	private Handler handler;
	private String filePath;
	private AudioRecord audioRecord;
	private Thread recordThread;
	private volatile boolean isRecording = false;

	public MP3Recorder() {
	}

	public void setHandle(Handler handler) {
		this.handler = handler;
	}

	/** 为下一次录音准备新文件 **/
	public void setFile() {
		filePath = Utils.getVoicePath() + Utils.getPhotoFileName() + ".mp3";
	}

	/** 最近一次录音的路径 **/
	public String getFilePath() {
		return filePath;
	}

	public void start() {
		if (isRecording) {
			return;
		}
		int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		if (minBufferSize < 0) {
			sendMessage(-1);
			return;
		}
		// 每次至少读 0.1 秒
		final int bufferSize = Math.max(minBufferSize, SAMPLE_RATE / 10 * 2);
		final FileOutputStream output;
		try {
			File file = new File(filePath);
			file.getParentFile().mkdirs();
			output = new FileOutputStream(file);
		} catch (Exception e) {
			sendMessage(-2);
			return;
		}
		// Releases the last recorder; isRecording is already false here, so releaseRecorder does
		// not skip it.
		releaseRecorder();
		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
			if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				throw new IllegalStateException();
			}
		} catch (Exception e) {
			sendMessage(-3);
			close(output);
			return;
		}
		isRecording = true;
		final AudioRecord record = audioRecord;
		recordThread = new Thread() {
			@Override
			public void run() {
				LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(
						SAMPLE_RATE, 16, 1, true, false), BIT_RATE,
						LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
				byte[] pcm = new byte[bufferSize];
				byte[] mp3 = new byte[encoder.getMP3BufferSize()];
				try {
					record.startRecording();
				} catch (IllegalStateException e) {
					isRecording = false;
					sendMessage(-4);
				}
				if (isRecording) {
					sendMessage(1);
				}
				boolean ok = true;
				while (isRecording && ok) {
					int readSize = record.read(pcm, 0, pcm.length);
					if (readSize < 0) {
						sendMessage(-4);
						break;
					}
					// A zero-length read just retries; a negative one ends the loop as error -4.
					if (readSize == 0) {
						continue;
					}
					amplitude = volume(pcm, readSize);
					ok = write(output, mp3, encoder.encodeBuffer(pcm, 0, readSize, mp3));
				}
				// The encoder is flushed only if every chunk was written; the recorder is stopped
				// and the file closed either way, and 2 is sent only when closing succeeds.
				if (ok) {
					write(output, mp3, encoder.encodeFinish(mp3));
				}
				encoder.close();
				try {
					record.stop();
				} catch (IllegalStateException e) {
				}
				amplitude = 0;
				if (close(output)) {
					sendMessage(2);
				}
			}
		};
		recordThread.start();
	}

	/** 停止录音，等编码写完文件 **/
	public void stop() {
		// Blocks until the thread has closed the file, so getFilePath then names a finished
		// recording.
		isRecording = false;
		if (recordThread != null) {
			try {
				recordThread.join();
			} catch (InterruptedException e) {
			}
			recordThread = null;
		}
	}

	/** 取消录音时删除文件 **/
	public void del() {
		if (filePath != null) {
			new File(filePath).delete();
		}
	}

	/** 释放录音器 **/
	public void releaseRecorder() {
		if (audioRecord != null && !isRecording) {
			audioRecord.release();
			audioRecord = null;
		}
	}

	private boolean write(FileOutputStream output, byte[] mp3, int length) {
		if (length < 0) {
			sendMessage(-5);
			return false;
		}
		try {
			output.write(mp3, 0, length);
			return true;
		} catch (IOException e) {
			sendMessage(-6);
			return false;
		}
	}

	private boolean close(FileOutputStream output) {
		try {
			output.close();
			return true;
		} catch (IOException e) {
			sendMessage(-7);
			return false;
		}
	}

	/** 16位小端 PCM 的音量：10*log10(均方) **/
	private double volume(byte[] pcm, int length) {
		double sum = 0;
		for (int i = 0; i + 1 < length; i += 2) {
			// The low byte is masked to 0..255 and the high byte keeps its sign: bytes 0x00, 0x80
			// give -32768.
			short sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
			sum += sample * sample;
		}
		// For samples that are all 1000, the mean is 1,000,000 and 10*log10 gives 60; all silence
		// returns 0.
		double mean = sum / (length / 2);
		return mean > 0 ? 10 * Math.log10(mean) : 0;
	}

	private void sendMessage(int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}
}
