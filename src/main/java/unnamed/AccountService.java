package unnamed;

/** The signed-in account. */
public interface AccountService {
    String getEid();
}
