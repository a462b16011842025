package com.alrorel.stub.backend;

import static com.alrorel.stub.backend.StubServer.ok;

import java.util.List;

/**
 * App area: the current app version. Versions are data no screen creates: they come from the initial state
 * (list "appVersion", oldest first) or from tests; the last one is the current version, null when none.
 */
public class AppApi implements StubServer.Api {

    @Override
    public void register(StubServer s) {
        s.on("public/appVersionInfo", true, req -> {
            List<Object> versions = req.state.list("appVersion");
            return ok(versions.isEmpty() ? null : versions.get(versions.size() - 1));
        });
    }
}
