package unnamed;

/**
 * The app's extra report fields, handed to the CRO side.
 */
public class ExtraProviderImpl implements ExtraProvider {
}
