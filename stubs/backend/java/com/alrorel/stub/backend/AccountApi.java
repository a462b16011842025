/*
 * Serves login by a per-phone captcha from the shared State, returning token, signKey and userId.
 */
package com.alrorel.stub.backend;

import static com.alrorel.stub.backend.StubServer.fail;
import static com.alrorel.stub.backend.StubServer.ok;

import java.util.LinkedHashMap;
import java.util.Map;

/** Account area: SMS code, login, authentication status, logout. */
public class AccountApi implements StubServer.Api {

    @Override
    public void register(StubServer s) {
        s.on("common/getCaptcha", false, req -> {
            String phone = req.param("phone");
            // The code is only printed to standard output; nothing is sent.
            System.out.println("captcha for " + phone + ": " + req.state.newCaptcha(phone));
            return ok();
        });
        s.on("public/login", false, req -> {
            String phone = req.param("phone");
            if (phone.isEmpty() || !req.state.useCaptcha(phone, req.param("captcha"))) {
                return fail(20001, "验证码错误");
            }
            State.User u = req.state.login(phone);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("token", u.token);
            data.put("signKey", u.signKey);
            data.put("userId", String.valueOf(u.id));
            return ok(data);
        });
        s.on("public/isAuth", true, req -> {
            Object status = req.user.profile.get("renzhenStatus");
            Object reason = req.user.profile.get("failReason");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("renzhenStatus", status instanceof Number ? ((Number) status).intValue() : 1);
            data.put("failReason", reason == null ? "" : String.valueOf(reason));
            return ok(data);
        });
        s.on("public/logout", true, req -> {
            req.state.logout(req.user);
            return ok();
        });
    }
}
