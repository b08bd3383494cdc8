package com.baidu.platformsdk.paycenter;

/**
 * Reply of a balance payment (91 bean, Ku coin): detail is the cash order serial.
 */
public class PayResponse {

    private String detail;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
