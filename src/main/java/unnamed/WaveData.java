package unnamed;

/**
 * One chunk of recorded wave data, as the recorder hands it to its listeners.
 */
public class WaveData {
}
