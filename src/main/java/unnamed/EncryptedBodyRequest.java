package unnamed;

/** A POST of the wrapped (and, when signed, encrypted) body; the url asks for output=bin. */
public class EncryptedBodyRequest extends BodyRequest {
}
