package com.prinono.zego.bean;

import com.bralefen.push.bean.BasePushMessage;

import java.util.List;

/**
 * The "link_pk" / "link_pk_game" sync keys: a link PK and its sides ("link_pk_topic" carries only
 * the outer PK info).
 */
public class LinkPkGetPkInfoBean extends BasePushMessage {
    public ContextBean context;

    public List<ContextBean.PkinfoBean> getPkInfoList() {
        return context == null || context.pkinfo == null ? null : context.pkinfo.pkinfo;
    }

    public static class ContextBean {
        public PkInfoOutBean pkinfo;

        public static class PkInfoOutBean {
            public List<PkinfoBean> pkinfo;
        }

        public static class PkinfoBean {
            private String uid;
            private String liveid;
            public boolean followed;
            public int no;
            /** Picked as the gift receiver in the gift panel. */
            public boolean selected;
            private com.bralefen.bean.AuchorBean auchorBean;

            public com.bralefen.bean.AuchorBean getAuchorBean() {
                return auchorBean;
            }

            public String getUid() {
                return uid;
            }

            public String getLiveid() {
                return liveid;
            }
        }
    }
}
