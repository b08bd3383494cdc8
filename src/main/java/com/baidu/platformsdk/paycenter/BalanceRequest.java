/*
 * Queries an account balance for one of three balance types and turns the reply into a
 * BalanceInfo, optionally wrapped in a type-specific result. Each factory returns an anonymous
 * subclass whose customizeBalance stamps the ratio and type onto the BalanceInfo, and also stores
 * the same type in balanceType, which buildParams sends and parseResponse uses to pick the result
 * shape. Parsing runs in a fixed order: AccountMoney presence, voucher list, the two float flags,
 * the Kudian list, customizeBalance, the amount itself, then the pay-password state. Any failing
 * step sets result.error and returns false without setting result.data.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.platformsdk.utils.JsonUtils;

public class BalanceRequest extends ApiRequest<Object> {
    /**
     * Reply key read in the voucher and Kudian branches; the same name is passed to
     * invalidFieldError when its value is rejected.
     */
    private final String PAY_PASSWORD_SET_KEY = "PayPasswordSet";

    private BalanceRequest(Context context, String url, RequestConfig config) {
        super(context, url, config);
    }

    private String accessToken;
    /**
     * Sent as a string in the Money parameter; not used while parsing.
     */
    private long money;
    /**
     * Chooses both the BalanceType parameter and, in parseResponse, whether the result is a
     * BalanceResult, a KudianBalanceInfo or the bare BalanceInfo.
     */
    private int balanceType;

    private static final short REQUEST_CODE = 301;

    /**
     * These values are sent as BalanceType and compared against balanceType to pick the result
     * shape.
     */
    private static final int TYPE_VOUCHER = 0;
    private static final int TYPE_PLAIN = 1;
    private static final int TYPE_KUDIAN = 2;

    /**
     * The anonymous subclass and balanceType must agree; each factory sets both to the same
     * constant, so adding a type means setting both.
     */
    public static BalanceRequest createVoucherBalance(Context context, String accessToken, long money) {
        BalanceRequest request = new BalanceRequest(context, ApiConstants.PAY_URL, RequestConfig.getDefault()) {
            @Override
            protected void customizeBalance(BalanceInfo info) {
                info.setRatio(1.0F);
                info.setBalanceType(TYPE_VOUCHER);
            }
        };
        request.setRequestCode(REQUEST_CODE);
        request.setCallPolicy(4);
        request.accessToken = accessToken;
        request.balanceType = TYPE_VOUCHER;
        request.money = money;
        return request;
    }

    /**
     * Same setup as the voucher factory, but the Kudian type leads parseResponse to build a
     * KudianBalanceInfo whose password flag comes from PayPasswordSet.
     */
    public static BalanceRequest createKudianBalance(Context context, String accessToken, long money) {
        BalanceRequest request = new BalanceRequest(context, ApiConstants.PAY_URL, RequestConfig.getDefault()) {
            @Override
            protected void customizeBalance(BalanceInfo info) {
                info.setRatio(1.0F);
                info.setBalanceType(TYPE_KUDIAN);
            }
        };
        request.setRequestCode(REQUEST_CODE);
        request.setCallPolicy(4);
        request.accessToken = accessToken;
        request.balanceType = TYPE_KUDIAN;
        request.money = money;
        return request;
    }

    /**
     * With the plain type no pay-password field is read, and result.data is the BalanceInfo
     * itself.
     */
    public static BalanceRequest createPlainBalance(Context context, String accessToken, long money) {
        BalanceRequest request = new BalanceRequest(context, ApiConstants.PAY_URL, RequestConfig.getDefault()) {
            @Override
            protected void customizeBalance(BalanceInfo info) {
                info.setRatio(1.0F);
                info.setBalanceType(TYPE_PLAIN);
            }
        };
        request.setRequestCode(REQUEST_CODE);
        request.setCallPolicy(4);
        request.accessToken = accessToken;
        request.balanceType = TYPE_PLAIN;
        request.money = money;
        return request;
    }

    /**
     * Called once per successful parse, after both lists are filled and before the amount is set;
     * the base version does nothing.
     */
    protected void customizeBalance(BalanceInfo info) {
        // 由各工厂方法的匿名子类覆盖
    }

    @Override
    protected boolean parseResponse(RequestConfig config, int apiCode, ResponseResult<String, Object> result,
                                    JSONObject resp) {
        // Only apiCode 0 is parsed; other codes return true without data.
        if (apiCode == 0) {
            String amount = JsonUtils.getString(resp, "AccountMoney");
            // Presence is checked up front, but the value is parsed only after both lists, so a
            // malformed amount is reported late.
            if (TextUtils.isEmpty(amount)) {
                result.error = missingFieldError("AccountMoney");
                return false;
            }
            amount = amount.trim();
            BalanceInfo balance = new BalanceInfo();
            // 代金券列表
            JSONArray vouchers = JsonUtils.getArray(resp, "VouchersList");
            // setVouchers is called only for a non-empty array; the list is attached before it is
            // filled and then filled in place.
            if (vouchers != null && vouchers.length() > 0) {
                List<Voucher> vs = new ArrayList<Voucher>();
                balance.setVouchers(vs);
                for (int i = 0; i < vouchers.length(); i++) {
                    JSONObject v = vouchers.optJSONObject(i);
                    // One non-object entry fails the whole reply, unlike ActivityListRequest,
                    // which skips such slots.
                    if (v == null) {
                        result.error = missingFieldError("VouchersList");
                        return false;
                    }
                    // Money, expiry and ActionInfo are required for every voucher; the remaining
                    // string fields are stored as returned, even when empty.
                    Number num = JsonUtils.getNumber(v, "VouchersMoney");
                    if (num == null) {
                        result.error = missingFieldError("VouchersMoney");
                        return false;
                    }
                    String expireTime = JsonUtils.getString(v, "ExpireTime");
                    if (TextUtils.isEmpty(expireTime)) {
                        result.error = missingFieldError("ExpireTime");
                        return false;
                    }
                    String actionInfo = JsonUtils.getString(v, "ActionInfo");
                    if (TextUtils.isEmpty(actionInfo)) {
                        result.error = missingFieldError("ActionInfo");
                        return false;
                    }
                    Voucher.VoucherType type = null;
                    Number typeNum = JsonUtils.getNumber(v, "VoucherType");
                    // 1 and 2 map to the two enum values; any other number or an absent field
                    // leaves the type null.
                    if (typeNum != null) {
                        int t = typeNum.intValue();
                        if (t == 1) {
                            type = Voucher.VoucherType.Original_Voucher;
                        } else if (t == 2) {
                            type = Voucher.VoucherType.Balance_Voucher;
                        }
                    }

                    String conditionAvalibleDesc = JsonUtils.getString(v, "conditionAvalibleDesc");
                    String aboutToExpire = JsonUtils.getString(v, "AboutToExpire");
                    String useType = JsonUtils.getString(v, "UseType");
                    String voucherName = JsonUtils.getString(v, "VoucherName");
                    String ableUser = JsonUtils.getString(v, "AbleUser");
                    String diffConditionMoney = JsonUtils.getString(v, "DiffConditionMoney");

                    Voucher voucher = new Voucher();
                    voucher.setMoney(num.doubleValue());
                    voucher.setExpireTime(expireTime);
                    voucher.setType(type);
                    voucher.setActionInfo(ActionInfo.parseVoucher(actionInfo));
                    voucher.setConditionAvailableDesc(conditionAvalibleDesc);
                    voucher.setAboutToExpire(aboutToExpire);
                    voucher.setUseType(useType);
                    voucher.setVoucherName(voucherName);
                    voucher.setAbleUser(ableUser);
                    voucher.setDiffConditionMoney(diffConditionMoney);
                    vs.add(voucher);
                }
            }
            // 代金券信息
            Number isSupFloat = JsonUtils.getNumber(resp, "VoucherIsSupFloat");
            // A value of 0 means float is supported; any other number, or no field at all, means
            // it is not, so 1 gives false. KudianSupFloat below follows the same rule.
            if (isSupFloat != null) {
                if (isSupFloat.intValue() == 0) {
                    balance.setVoucherSupportFloat(true);
                } else {
                    balance.setVoucherSupportFloat(false);
                }
            } else {
                balance.setVoucherSupportFloat(false);
            }

            // 酷点币是否可用
            isSupFloat = JsonUtils.getNumber(resp, "KudianSupFloat");
            if (isSupFloat != null) {
                if (isSupFloat.intValue() == 0) {
                    balance.setKudianSupportFloat(true);
                } else {
                    balance.setKudianSupportFloat(false);
                }
            } else {
                balance.setKudianSupportFloat(false);
            }

            // 酷点列表
            JSONArray kudians = JsonUtils.getArray(resp, "KudianList");
            // Parsed with the same rules as vouchers: non-object entries, or a missing money,
            // expiry or ActionInfo, fail the reply; KudianType 1 or 2 picks the enum, anything
            // else leaves it null.
            if (kudians != null && kudians.length() > 0) {
                List<KudianItem> kudian = new ArrayList<KudianItem>();
                balance.setKudians(kudian);
                for (int i = 0; i < kudians.length(); i++) {
                    JSONObject k = kudians.optJSONObject(i);
                    if (k == null) {
                        result.error = missingFieldError("KudianList");
                        return false;
                    }
                    Number num = JsonUtils.getNumber(k, "KudianMoney");
                    if (num == null) {
                        result.error = missingFieldError("KudianMoney");
                        return false;
                    }
                    String expireTime = JsonUtils.getString(k, "ExpireTime");
                    if (TextUtils.isEmpty(expireTime)) {
                        result.error = missingFieldError("ExpireTime");
                        return false;
                    }
                    String actionInfo = JsonUtils.getString(k, "ActionInfo");
                    if (TextUtils.isEmpty(actionInfo)) {
                        result.error = missingFieldError("ActionInfo");
                        return false;
                    }
                    KudianItem.KudianType type = null;
                    Number typeNum = JsonUtils.getNumber(k, "KudianType");
                    if (typeNum != null) {
                        int t = typeNum.intValue();
                        if (t == 1) {
                            type = KudianItem.KudianType.Original_Kudian;
                        } else if (t == 2) {
                            type = KudianItem.KudianType.Balance_Kudian;
                        }
                    }

                    KudianItem kudianItem = new KudianItem();
                    kudianItem.setMoney(num.doubleValue());
                    kudianItem.setExpireTime(expireTime);
                    kudianItem.setType(type);
                    kudianItem.setActionInfo(ActionInfo.parseKudian(actionInfo));
                    kudian.add(kudianItem);
                }
            }

            // Lets the factory's subclass set ratio 1.0 and the balance type; it runs while the
            // amount is still unset.
            customizeBalance(balance);

            try {
                // Any parse error, from text such as "abc", is reported as an invalid
                // AccountMoney.
                double yuan = Double.parseDouble(amount);
                long price = AmountFormatter.toCents(yuan);

                // Strips trailing zeros from the cent count while shrinking the divisor, keeping
                // price / divisor equal to the cents divided by 100; the loop stops once divisor
                // reaches 1, so at most two zeros go. If toCents gives 1230 the result is 123 over
                // 10; 500 gives 5 over 1; 1234 stays 1234 over 100; 0 skips the loop and stays 0
                // over 100.
                int divisor = 100;
                while (price != 0 && price % 10 == 0) {
                    price = price / 10;
                    divisor = divisor / 10;
                    if (divisor == 1) {
                        break;
                    }
                }
                balance.setAmount(price);
                balance.setAmountDivisor(divisor);
            } catch (Exception ex) {
                result.error = invalidFieldError("AccountMoney");
                return false;
            }

            Object pick = null;
            // Only the voucher and Kudian types read PayPasswordSet; the plain type returns the
            // bare balance.
            if (balanceType == TYPE_VOUCHER) {
                pick = new BalanceResult();
                ((BalanceResult) pick).setBalance(balance);

                String payPassword = JsonUtils.getString(resp, PAY_PASSWORD_SET_KEY);
                try {
                    // An absent or non-numeric value makes parseInt throw and is reported as
                    // invalid; of the numbers, only 0, 1 and 2 are accepted and stored as they
                    // are.
                    int state = Integer.parseInt(payPassword);
                    if (state == 0) {
                        ((BalanceResult) pick).setPayPasswordState(0);
                    } else if (state == 1) {
                        ((BalanceResult) pick).setPayPasswordState(1);
                    } else if (state == 2) {
                        ((BalanceResult) pick).setPayPasswordState(2);
                    } else {
                        result.error = invalidFieldError(PAY_PASSWORD_SET_KEY);
                        return false;
                    }
                } catch (Exception e) {
                    result.error = invalidFieldError(PAY_PASSWORD_SET_KEY);
                    return false;
                }
            } else if (balanceType == TYPE_KUDIAN) {
                pick = new KudianBalanceInfo();
                ((KudianBalanceInfo) pick).setBalance(balance);

                String payPasswordSet = JsonUtils.getString(resp, PAY_PASSWORD_SET_KEY);
                try {
                    // The Kudian branch accepts only 0, which clears the password-required flag,
                    // and 2, which sets it; 1 is rejected here although the voucher branch accepts
                    // it.
                    int state = Integer.parseInt(payPasswordSet);
                    if (state == 0) {
                        ((KudianBalanceInfo) pick).setPasswordRequired(false);
                    } else if (state == 2) {
                        ((KudianBalanceInfo) pick).setPasswordRequired(true);
                    } else {
                        // 支付密码字段的范围必须为 0、2
                        result.error = invalidFieldError(PAY_PASSWORD_SET_KEY);
                        return false;
                    }
                } catch (Exception e) {
                    result.error = invalidFieldError(PAY_PASSWORD_SET_KEY);
                    return false;
                }
            } else {
                pick = balance;
            }
            // result.data holds one of three types, which is why the request is typed on Object;
            // callers cast according to the factory they used.
            result.data = pick;
        }
        return true;
    }

    @Override
    protected JSONObject buildParams(RequestConfig config) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("AccessToken", accessToken);
        // Both values are sent as decimal strings, for example balance type 2 as "2".
        data.put("BalanceType", String.valueOf(balanceType));
        data.put("Money", String.valueOf(money));
        return data;
    }

    @Override
    protected String getUrl() {
        // Uses the pay URL constant, or the inherited URL when it is empty.
        String url = ApiConstants.PAY_URL;
        if (TextUtils.isEmpty(url)) {
            return super.getUrl();
        }
        return url;
    }
}
