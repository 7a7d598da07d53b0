package unnamed;

/** A HEAD: params go into the query. */
public class HeadRequest extends GetRequest {
    @Override
    protected String method() {
        return "HEAD";
    }
}
