/*
 * Stand-in for the other app's game service (AIDL com.baidu.platformsdk.aidl.IService), which is not part of
 * this project. A plain Service answering from its own in-memory state: the setting handed to init, the
 * account that the other app's login screen signed in (signIn, a test's stand-in for that screen; a new
 * access token each time), the orders handed to pay (kept, never paid) and the screens, tags and downloads
 * asked for (requests). Tests bind it through Robolectric so that BDGameSDK's bound branch runs.
 */
package stubserver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.baidu.platformsdk.aidl.BDPlatformUserAidl;
import com.baidu.platformsdk.aidl.GameSetting;
import com.baidu.platformsdk.aidl.IService;
import com.baidu.platformsdk.aidl.IServiceResponse;
import com.baidu.platformsdk.aidl.OrderInfo;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameService extends Service {

    public static volatile GameSetting setting;
    public static final List<OrderInfo> orders = new CopyOnWriteArrayList<>();
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    private static BDPlatformUserAidl user;
    private static String accessToken;
    private static String phone;
    private static int authState;

    public static synchronized void reset() {
        setting = null;
        orders.clear();
        requests.clear();
        user = null;
        accessToken = null;
    }

    /** What the other app's login screen does: the account is signed in there with a new token. */
    public static synchronized void signIn(String accountName, String boundPhone, int realNameState) {
        user = new BDPlatformUserAidl();
        user.setUid(String.valueOf(accountName.hashCode() & 0x7fffffff));
        user.setBaiduAccountName(accountName);
        user.setDisplayName(accountName);
        user.setType(1);
        accessToken = UUID.randomUUID().toString();
        phone = boundPhone;
        authState = realNameState;
    }

    private final IService.Stub binder = new IService.Stub() {
        @Override
        public void init(GameSetting gameSetting, IServiceResponse response) throws RemoteException {
            setting = gameSetting;
            response.onResponse(0, "", null);
        }

        @Override
        public boolean isLogined() {
            return user != null;
        }

        @Override
        public String getLoginUid() {
            return user == null ? null : user.getUid();
        }

        @Override
        public String getLoginAccessToken() {
            return accessToken;
        }

        @Override
        public void logout() {
            synchronized (GameService.class) {
                user = null;
                accessToken = null;
            }
        }

        @Override
        public void pay(OrderInfo orderInfo, String cpUrl, IServiceResponse response) throws RemoteException {
            if (user == null || !user.getUid().equals(orderInfo.getCpUid())) {
                response.onResponse(-31, "请先登录", null);
                return;
            }
            orders.add(orderInfo);
            response.onResponse(-32, "订单已提交，尚未支付", orderInfo.getCooperatorOrderSerial());
        }

        @Override
        public void queryLoginUserAuthenticateState(IServiceResponse response) throws RemoteException {
            if (user == null) {
                response.onResponse(1001, "请先登录", "-1");
            } else {
                response.onResponse(0, "", String.valueOf(authState));
            }
        }

        @Override
        public void onTag(String eventId, String jsonArray) {
            requests.add("onTag " + eventId + " " + jsonArray);
        }

        @Override
        public BDPlatformUserAidl getLoginUser() {
            return user;
        }

        @Override
        public void modifyPassword() {
            requests.add("modifyPassword");
        }

        @Override
        public boolean hasBindPhoneNum() {
            return user != null && phone != null && !phone.isEmpty();
        }

        @Override
        public void enterRechargeHistory() {
            requests.add("enterRechargeHistory");
        }

        @Override
        public void changeBindPhoneNum() {
            requests.add("changeBindPhoneNum");
        }

        @Override
        public void bindPhoneNum() {
            requests.add("bindPhoneNum");
        }

        @Override
        public void startDownloadGame(String pkgName, String gameName, String gameId, String gameSize,
                                      String downLoadUrl, String iconUrl) {
            requests.add("download " + pkgName + " " + downLoadUrl);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
