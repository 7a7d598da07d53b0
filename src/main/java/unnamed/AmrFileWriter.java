/*
 * Buffers incoming PCM frames, hands growing snapshots of the buffer to a worker thread through a
 * queue, and writes each one AMR-encoded over the start of the current temp file. start opens a
 * temp file and launches the worker, onFrameData fills the buffer on the caller's thread, and
 * writeNextFrame drains the queue. When a snapshot covers a full buffer, flushIfNeeded reports the
 * file through TempFileCallback and opens the next one. stop drains what is left on the calling
 * thread and closes the file. The file handle is swapped and closed only while holding this
 * object's lock.
 */
package unnamed;

import com.autonavi.utils.io.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 管理音频pcm流写入事件, 编码为amr，将合并后的amr文件通过返回callback
 */
public class AmrFileWriter implements Runnable, AudioFrameListener {
  public volatile boolean running;
  public final int frameBufferSize;
  public final ByteArrayOutputStream buffer;
  public final AppContext config;
  public final TempFileCallback fileCallback;
  public final LinkedBlockingQueue<byte[]> frameQueue;
  public final List<FrameObserver> frameListeners;
  public Thread worker;
  /**
   * Bytes added to buffer since the last snapshot was queued.
   */
  public int bytesSinceFlush;
  public RandomAccessFile randomAccessFile;
  public File tempFile;

  public AmrFileWriter(AppContext config, int frameBufferCount, TempFileCallback fileCallback) {
    this.config = config;
    this.fileCallback = fileCallback;
    frameQueue = new LinkedBlockingQueue<>();
    frameListeners = new CopyOnWriteArrayList<>();
    // Buffer capacity in bytes: 1600 bytes per frame slot, so 10 slots give 16000 bytes.
    frameBufferSize = frameBufferCount * 1600;
    buffer = new ByteArrayOutputStream(frameBufferSize);
  }

  /**
   * Returns null for null input, otherwise whatever the registered AudioEncoder produces.
   */
  public static byte[] compressFrame(byte[] original) {
    if (original == null) {
      return null;
    } else {
      return ServiceLocator.getService
          (AudioEncoder.class).encode(original);
    }
  }

  public void addFrameListener(FrameObserver listener) {
    frameListeners.add(listener);
  }

  public final void writeNextFrame() throws InterruptedException {
    // While running, blocks until a snapshot arrives, and stop interrupts the worker to release it.
    // After stop, the worker may have taken the last snapshot, so an empty queue gives null.
    byte[] tempData = running ? frameQueue.take() : frameQueue.poll();
    // Holds the lock so stop or openNewTempFile cannot close or replace the file mid-write.
    synchronized (AmrFileWriter.this) {
      if (randomAccessFile != null && tempData != null) {
        //写入文件
        int len = tempData.length;
        byte[] result = compressFrame(tempData);
        try {
          // Each snapshot contains everything since the last buffer reset, so it replaces the
          // file's earlier content from offset 0.
          randomAccessFile.seek(0);
          randomAccessFile.write(result, 0, result.length);
          flushIfNeeded(len);
        } catch (IOException e) {
          ErrorLogger.log(e);
        }
      }
    }
  }

  public void removeFrameListener(FrameObserver listener) {
    frameListeners.remove(listener);
  }

  @Override
  public void run() {
    while (running) {
      try {
        writeNextFrame();
      } catch (InterruptedException e) {
        // Restores the interrupt flag and leaves the loop; stop uses this interrupt to end the
        // worker.
        Thread.currentThread().interrupt();
        break;
      }
    }
  }

  public void stop() {
    if (config.getConfig().isDebugEnabled()) {
    }
    if (!running) {
      return;
    }
    running = false;
    // With nothing queued, no later write will call flushIfNeeded, so the current file is reported
    // here.
    if (frameQueue.isEmpty()) {
      notifyTempFile();
    }
    // Discards partial audio that was never queued.
    buffer.reset();
    bytesSinceFlush = 0;
    // Pending snapshots are written on the caller's thread; with running false, each write reports
    // the file through flushIfNeeded.
    while (!frameQueue.isEmpty()) {
      try {
        writeNextFrame();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        break;
      }
      if (config.getConfig().isDebugEnabled()) {
      }
    }
    if (worker != null) {
      worker.interrupt();
      worker = null;
    }
    synchronized (AmrFileWriter.this) {
      IOUtil.closeQuietly(randomAccessFile);
      randomAccessFile = null;
      tempFile = null;
    }
  }

  public final void openNewTempFile() {
    // open a temp file
    File tempFileDir = RecordDirs.getTempDir();
    if (!tempFileDir.exists()) {
      tempFileDir.mkdirs();
    }
    // Keeps taking the current time until it names a file that does not yet exist.
    do {
      long time = System.currentTimeMillis();
      tempFile = new File(tempFileDir.getAbsolutePath(), time + "_" + 0 + ".temp");
    } while (tempFile.exists());

    try {
      FileUtil.createFile(tempFile);
    } catch (IOException e) {
      ErrorLogger.log(e);
    }
    if (tempFile.exists()) {
      // Called before the file is opened for writing, and only if the file exists.
      fileCallback.onTempFileCreated(tempFile);
      try {
        synchronized (AmrFileWriter.this) {
          IOUtil.closeQuietly(randomAccessFile);
          // "rws" makes each write update the file's content and metadata on the device
          // synchronously.
          randomAccessFile = new RandomAccessFile(tempFile, "rws");
        }
      } catch (FileNotFoundException e) {
        ErrorLogger.log(e);
      }
    }
  }

  @Override
  public void onFrameData(byte[] frame, int frameLength) {
    // Listeners receive frames only while running.
    if (!running) {
      return;
    }
    // to monitors
    for (FrameObserver listener : frameListeners) {
      listener.onFrame(frame, frameLength);
    }

    buffer.write(frame, 0, frameLength);
    bytesSinceFlush += frameLength;
    // Queues a snapshot each time at least 8000 new bytes have arrived. With 800-byte frames and
    // 10 slots, snapshots of 8000 and then 16000 bytes are queued.
    if (8000 - bytesSinceFlush <= 0) {
      enqueueFrame(buffer.toByteArray());
      bytesSinceFlush = 0;
    }
    if (buffer.size() >= frameBufferSize) {
      // Skips queueing when the 8000-byte step just queued the same bytes; in the 16000-byte
      // example nothing is queued twice before the reset.
      if (bytesSinceFlush != 0) {
        enqueueFrame(buffer.toByteArray());
        bytesSinceFlush = 0;
      }
      buffer.reset();
    }


  }

  public void start() {
    if (running) {
      return;
    }
    running = true;
    // A file left open by an earlier start is reused.
    if (randomAccessFile == null) {
      openNewTempFile();
    }
    worker = new Thread(this);
    worker.start();
  }

  public final void flushIfNeeded(int len) {
    // While running, only a full-buffer snapshot ends the current file. After stop, every write
    // reports it.
    if ((len < frameBufferSize) && running) {
      return;
    }
    //通知文件生成
    notifyTempFile();
    // After stop, a full buffer with snapshots still queued also moves on, so the next buffer does
    // not overwrite the file just reported.
    if (running || (len >= frameBufferSize && !frameQueue.isEmpty())) {
      //更换下一个临时文件存储路径
      openNewTempFile();
    }
  }

  public final void enqueueFrame(byte[] data) {
    try {
      // The queue has no bound, so put only fails when interrupted; the snapshot is then dropped
      // and the interrupt flag restored.
      frameQueue.put(data);
    } catch (InterruptedException e) {
      ErrorLogger.log(e);
      Thread.currentThread().interrupt();
    }
    if (config.getConfig().isDebugEnabled()) {
    }
  }

  public final void notifyTempFile() {
    // Nothing is reported when no temp file was opened or after stop cleared it.
    if (tempFile == null) {
      return;
    }
    fileCallback.onTempFileReady(tempFile);
  }
}
