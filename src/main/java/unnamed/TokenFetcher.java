package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 向配置给出的设备标识服务取一次标识：应答 200 且有内容为成功，其余按应答码（网络失败为 -1）报失败。
 */
public class TokenFetcher {

    public interface FetchResultCallback {
        void onSuccess(@NonNull String id);

        void onFail(int code);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final FetchResultCallback callback;

    public TokenFetcher(FetchResultCallback callback) {
        this.callback = callback;
    }

    public void fetch(Context context, String url) {
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            callback.onFail(-1);
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callback.onFail(-1);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    String id = body == null ? null : body.string().trim();
                    if (response.code() == 200 && !TextUtils.isEmpty(id)) {
                        callback.onSuccess(id);
                    } else {
                        callback.onFail(response.code());
                    }
                }
            }
        });
    }
}
