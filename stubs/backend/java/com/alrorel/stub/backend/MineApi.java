package com.alrorel.stub.backend;

import static com.alrorel.stub.backend.StubServer.fail;
import static com.alrorel.stub.backend.StubServer.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The 我的 area: the user's full profile, a new portrait (kept for review in "pendingAvatar"), a new phone
 * number, the help list, feedback and the invite share. The help list is the global list "help" (items
 * {ask, sonHelp: [{ask, url}]}): no screen creates it, so it comes from the initial state or tests. Feedback goes
 * to the global list "opinions" ({userId, opinion, opinionPic: [...], createTime}).
 */
public class MineApi implements StubServer.Api {

    /** Profile fields of public/userInfo besides userLogo and userMob. */
    private static final String[] USER_FIELDS = {"realName", "idNumber", "plateNum", "vehicleType", "carLong",
            "weight", "brandModel", "companyName", "creditCode", "startDate", "endDate"};

    @Override
    public void register(StubServer s) {
        s.on("public/userInfo", true, req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userLogo", text(req.user, "userLogo"));
            data.put("userMob", req.user.phone);
            for (String field : USER_FIELDS) {
                data.put(field, text(req.user, field));
            }
            return ok(data);
        });
        s.on("public/setAvatar", true, req -> {
            String avatar = req.param("avatar");
            if (avatar.isEmpty()) {
                return fail(30005, "参数错误");
            }
            req.user.profile.put("pendingAvatar", avatar);
            return ok();
        });
        // The code is the one common/getCaptcha made for the user's present phone.
        s.on("public/changeMobileNum", true, req -> {
            String phone = req.param("newMobileNum");
            if (!phone.matches("1\\d{10}")) {
                return fail(30005, "手机号格式错误");
            }
            if (req.state.userByPhone(phone) != null) {
                return fail(20003, "该手机号已注册");
            }
            if (!req.state.useCaptcha(req.user.phone, req.param("captcha"))) {
                return fail(20001, "验证码错误");
            }
            req.state.changePhone(req.user, phone);
            req.state.logout(req.user);
            return ok();
        });
        s.on("public/getHelpList", true, req -> ok(new ArrayList<>(req.state.list("help"))));
        s.on("public/addOpinionBack", true, req -> {
            String opinion = req.param("opinion");
            String pics = req.param("opinionPic");
            if (opinion.isEmpty() && pics.isEmpty()) {
                return fail(30005, "参数错误");
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("userId", String.valueOf(req.user.id));
            item.put("opinion", opinion);
            item.put("opinionPic", pics.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(pics.split(";"))));
            item.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            req.state.list("opinions").add(item);
            return ok();
        });
        s.on("public/shareConfig", true, req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("type", 1);
            data.put("title", "邀请送现金");
            data.put("subtitle", "注册即得现金奖励");
            data.put("url", "https://app.example/copartner/register.html?inviter=" + req.user.id);
            data.put("sharePic", "");
            data.put("thumb", "");
            return ok(data);
        });
    }

    private static String text(State.User user, String field) {
        Object v = user.profile.get(field);
        return v == null ? "" : String.valueOf(v);
    }
}
