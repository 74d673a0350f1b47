package tw.selvitro.model.backend;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import tw.welvavo.PKApplication;
import tw.welvavo.R;

/**
 * The camera vendor's firmware server, at the camera_ota_url setting.
 */
public class ApexisOta {

    public interface Agent {
        /**
         * version is what the camera calls its firmware, e.g. "HC1-FV05".
         */
        @GET("upgrade/check")
        Call<ResponseOtaApexis> upgradeCheck(@Query("version") String version);
    }

    public final String baseUrl = PKApplication.getInstance().getString(R.string.camera_ota_url);

    public Agent getAgent() {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Agent.class);
    }
}
