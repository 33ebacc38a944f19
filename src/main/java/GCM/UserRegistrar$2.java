package GCM;

import com.library.api.ApiExecutor;
import com.library.api.ApiResponseListener;
import com.library.api.RequestParams;

/**
 * Adds nothing to ApiExecutor beyond keeping a reference to the registrar.
 */
final class UserRegistrar$2 extends ApiExecutor {
    final UserRegistrar registrar;

    UserRegistrar$2(UserRegistrar registrar, RequestParams params, ApiResponseListener listener) {
        super(params, listener);
        this.registrar = registrar;
    }
}
