/*
 * Builds the listener and executor for the registration request sent from GcmRegistration. The
 * executor is given the request parameters and the listener, and the listener prints a successful
 * JSON reply before passing it to the caller's callback.
 */
package GCM;

import com.library.api.ApiCallback;
import com.library.api.ApiExecutor;
import com.library.api.ApiResponseListener;
import com.library.api.RequestParams;

import org.json.JSONObject;

/**
 * Holds no state; the registration request passes an instance to its listener and executor.
 */
public final class UserRegistrar {

    static final class Listener extends ApiResponseListener {
        final UserRegistrar registrar;
        private final ApiCallback callback;

        Listener(UserRegistrar registrar, ApiCallback callback) {
            super();
            this.registrar = registrar;
            this.callback = callback;
        }

        @Override
        public final void onSuccess(JSONObject jsonResponse) {
            try {
                System.out.println("du lieu lay ve: " + jsonResponse.toString());
                this.callback.onResult(jsonResponse);
            } catch (final Exception e) {
                e.getMessage();
            }
        }
    }

    static final class Executor extends ApiExecutor {
        final UserRegistrar registrar;

        Executor(UserRegistrar registrar, RequestParams params, ApiResponseListener listener) {
            // Parameters and listener go straight to ApiExecutor; the registrar is only kept in a
            // field.
            super(params, listener);
            this.registrar = registrar;
        }
    }
}
