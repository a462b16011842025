/*
 * A question with a list of sub-questions, each holding its own question and a url.
 */
package com.alrorel.driverconsigner.bean;

import java.util.List;

public class Help {

    public String ask;
    public List<SonHelpBean> sonHelp;

    public static class SonHelpBean {
        public String ask;
        public String url;
    }
}
