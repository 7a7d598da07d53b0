package unnamed;

import com.valdevia.router.interfaces.annotation.RouterService;

/** Sign-in is not part of the app: the account's eid is the one kept in the "account" file. */
@RouterService(interfaces = AccountService.class, singleton = true)
public class AccountServiceImpl implements AccountService {
    @Override
    public String getEid() {
        return ServiceLocator.get(SharedPreferencesService.class).get("account").getString("eid", "");
    }
}
