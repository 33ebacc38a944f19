package GCM;

import com.library.api.ApiCallback;
import com.library.api.ApiResponseListener;

import org.json.JSONObject;

final class UserRegistrar$1 extends ApiResponseListener {
    final UserRegistrar registrar;
    private final ApiCallback callback;

    UserRegistrar$1(UserRegistrar registrar, ApiCallback callback) {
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
