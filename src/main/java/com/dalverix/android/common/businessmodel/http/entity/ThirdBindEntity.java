/*
 * Carries the data of one third-party account binding. It holds an optional phone and SMS code,
 * the client and register type, which social service is bound, one openid field per service and
 * one profile bean per service. Each nested bean holds the same three strings, openid, nickname
 * and headimgurl. Every field starts null, so the fields of any service a caller does not set stay
 * null.
 */
package com.dalverix.android.common.businessmodel.http.entity;

/**
 * Third-party account binding (with phone and SMS code, or to the signed-in account).
 */
public class ThirdBindEntity {
    /**
     * Neither is checked here, and both may stay null for a binding that has no SMS step.
     */
    private String phone;
    private String code;
    /**
     * All three type fields are free strings with no constants or checks here, so the accepted
     * values are whatever the receiver allows.
     */
    private String clientType;
    private String registerType;
    private String boundSocialType;
    /**
     * Each service has its own openid at this level and again inside its user-info bean. Nothing
     * here keeps the two copies equal, so a caller that sets one must also set the other if both
     * are read.
     */
    private String wxOpenid;
    private String qqOpenid;
    private String wbOpenid;
    private String googleOpenid;
    private String faceBookOpenid;
    /**
     * One bean per service, so a request for a single service can leave the other four null.
     */
    private WechatUserInfoBean wechatUserInfo;
    private QqUserInfoBean qqUserInfo;
    private WeiBoUserInfoBean weiBoUserInfo;
    private GoogleUserInfoBean googleUserInfo;
    private FaceBookUserInfoBean faceBookUserInfo;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getRegisterType() {
        return registerType;
    }

    public void setRegisterType(String registerType) {
        this.registerType = registerType;
    }

    public String getBoundSocialType() {
        return boundSocialType;
    }

    public void setBoundSocialType(String boundSocialType) {
        this.boundSocialType = boundSocialType;
    }

    public String getWxOpenid() {
        return wxOpenid;
    }

    public void setWxOpenid(String wxOpenid) {
        this.wxOpenid = wxOpenid;
    }

    public String getQqOpenid() {
        return qqOpenid;
    }

    public void setQqOpenid(String qqOpenid) {
        this.qqOpenid = qqOpenid;
    }

    public String getWbOpenid() {
        return wbOpenid;
    }

    public void setWbOpenid(String wbOpenid) {
        this.wbOpenid = wbOpenid;
    }

    public String getGoogleOpenid() {
        return googleOpenid;
    }

    public void setGoogleOpenid(String googleOpenid) {
        this.googleOpenid = googleOpenid;
    }

    public String getFaceBookOpenid() {
        return faceBookOpenid;
    }

    public void setFaceBookOpenid(String faceBookOpenid) {
        this.faceBookOpenid = faceBookOpenid;
    }

    public WechatUserInfoBean getWechatUserInfo() {
        return wechatUserInfo;
    }

    public void setWechatUserInfo(WechatUserInfoBean wechatUserInfo) {
        this.wechatUserInfo = wechatUserInfo;
    }

    public QqUserInfoBean getQqUserInfo() {
        return qqUserInfo;
    }

    public void setQqUserInfo(QqUserInfoBean qqUserInfo) {
        this.qqUserInfo = qqUserInfo;
    }

    public WeiBoUserInfoBean getWeiBoUserInfo() {
        return weiBoUserInfo;
    }

    public void setWeiBoUserInfo(WeiBoUserInfoBean weiBoUserInfo) {
        this.weiBoUserInfo = weiBoUserInfo;
    }

    public GoogleUserInfoBean getGoogleUserInfo() {
        return googleUserInfo;
    }

    public void setGoogleUserInfo(GoogleUserInfoBean googleUserInfo) {
        this.googleUserInfo = googleUserInfo;
    }

    public FaceBookUserInfoBean getFaceBookUserInfo() {
        return faceBookUserInfo;
    }

    public void setFaceBookUserInfo(FaceBookUserInfoBean faceBookUserInfo) {
        this.faceBookUserInfo = faceBookUserInfo;
    }

    /**
     * The five nested beans have identical fields but are separate types. A value of one cannot be
     * assigned to another's field, so code that copies profile data must convert between them
     * field by field.
     */
    public static class WechatUserInfoBean {
        private String openid;
        private String nickname;
        /**
         * Holds the profile image address as a plain string with no format check.
         */
        private String headimgurl;

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }
    }

    /**
     * Same three fields as WechatUserInfoBean, and changing the shape of one bean does not change
     * the others.
     */
    public static class QqUserInfoBean {
        private String openid;
        private String nickname;
        private String headimgurl;

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }
    }

    public static class WeiBoUserInfoBean {
        private String openid;
        private String nickname;
        private String headimgurl;

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }
    }

    public static class GoogleUserInfoBean {
        private String openid;
        private String nickname;
        private String headimgurl;

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }
    }

    /**
     * Spelled FaceBook with a capital B throughout, matching faceBookOpenid and faceBookUserInfo
     * above.
     */
    public static class FaceBookUserInfoBean {
        private String openid;
        private String nickname;
        private String headimgurl;

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }
    }
}
