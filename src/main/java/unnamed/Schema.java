package unnamed;

/**
 * A schema for protobuf message objects (ProtobufSchemas supplies the lite and the full one).
 */
public interface Schema {
}
