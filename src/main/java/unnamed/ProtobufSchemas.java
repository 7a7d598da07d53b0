/*
 * Exposes two shared schemas: a lite one constructed directly and a full one created by
 * reflection.
 */
package unnamed;

/** Contains schemas to use with protobuf objects. */
public final class ProtobufSchemas {
  public final static Schema fullSchema = loadFullSchema();
  public final static Schema liteSchema = new LiteSchema();

  public static Schema getLiteSchema() {
    return liteSchema;
  }

  public static Schema getFullSchema() {
    return fullSchema;
  }

  public static Schema loadFullSchema() {
    try {
      return (Schema) Class.forName("com.google.protobuf.NewInstanceSchemaFull")
          .getDeclaredConstructor()
          .newInstance();
    } catch (Exception e) {
      // Any failure to find or construct the class leaves fullSchema null, so getFullSchema
      // callers must handle null.
      return null;
    }
  }
}
