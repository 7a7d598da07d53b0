package unnamed;

/** Another name of AppProvider; one implementation serves both. */
public interface AppContextProvider extends AppProvider {
}
