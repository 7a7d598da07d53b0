package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's recorder. Record listeners go on the recording bus (RecordingBus); a session started
 * there reads the microphone's PCM (8 kHz, mono, 16-bit, as the security SDK's recorder
 * attributes say) on a worker thread and hands each chunk to the PCM consumers, until the session
 * stops or the microphone gives no more.
 */
public class AudioProviderImpl implements AudioProvider, RecordListener {
    public static final int SAMPLE_RATE = 8000;

    private final RecordingBus recordingBus;
    private final CopyOnWriteArrayList<PcmConsumer> consumers = new CopyOnWriteArrayList<>();
    private volatile Thread worker;

    public AudioProviderImpl(RecordingBus recordingBus) {
        this.recordingBus = recordingBus;
        recordingBus.registerListener(this);
    }

    @Override
    public void addRecordListener(RecordListener listener) {
        recordingBus.registerListener(listener);
    }

    @Override
    public void addPcmConsumer(PcmConsumer consumer) {
        consumers.addIfAbsent(consumer);
    }

    @Override
    public void registerPcmConsumer(PcmConsumer consumer) {
        addPcmConsumer(consumer);
    }

    /** A new session ends the one before it. */
    @Override
    public synchronized void onRecordStart(String orderId) {
        worker = new Thread(() -> record(orderId), "pcm-recorder");
        worker.start();
    }

    @Override
    public synchronized void onRecordStop(String orderId) {
        worker = null;
    }

    private void record(String orderId) {
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord recorder = null;
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            recorder.startRecording();
            byte[] buffer = new byte[size];
            long startTs = System.currentTimeMillis();
            long bytes = 0;
            while (worker == Thread.currentThread()) {
                int read = recorder.read(buffer, 0, size);
                if (read <= 0) {
                    break;
                }
                // two bytes a sample
                long from = startTs + bytes * 1000 / (SAMPLE_RATE * 2);
                bytes += read;
                long to = startTs + bytes * 1000 / (SAMPLE_RATE * 2);
                byte[] pcm = Arrays.copyOf(buffer, read);
                for (PcmConsumer consumer : consumers) {
                    consumer.onPcm(orderId, pcm, from, to);
                }
            }
            recorder.stop();
        } catch (RuntimeException e) {
            ErrorLogger.log(e);
        } finally {
            if (recorder != null) {
                recorder.release();
            }
        }
    }
}
