package unnamed;

/**
 * The share feature's component: a ShareService that also listens to the app's lifecycle.
 */
public class ShareComponent extends BaseService implements ShareService {
}
