package unnamed;

/**
 * The {@link Options} that decoders and encoders are given.
 */
public class EncodeOptions extends Options {
}
