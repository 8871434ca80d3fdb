/*
 * Serializable list of knowledge versions for one subject, where each KnowledgeVersionListBean
 * carries a name, an int type and an int selected flag. SET_SELECTED and SET_UNSELECTED are the
 * two values that the bean's selected field uses.
 */
package com.bralavio.teacher.Mode.Data;

import java.io.Serializable;
import java.util.List;

public class SeReviewVersionData implements Serializable {
    public static final int SET_SELECTED = 1; // 代表选中
    public static final int SET_UNSELECTED = 0;
    private List<KnowledgeVersionListBean> knowledgeVersionList;
    private String subject;

    public List<KnowledgeVersionListBean> getKnowledgeVersionList() {
        return knowledgeVersionList;
    }

    public String getSubject() {
        return subject;
    }

    public void setKnowledgeVersionList(List<KnowledgeVersionListBean> knowledgeVersionList) {
        this.knowledgeVersionList = knowledgeVersionList;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Also Serializable, which serializing the outer object needs because its list holds these
     * beans. selected defaults to 0, matching SET_UNSELECTED, so new beans start unselected.
     */
    public static class KnowledgeVersionListBean implements Serializable {
        private String name;
        private int type;
        private int selected; //是否选中，1表示选中，0表示未选中

        public String getName() {
            return name;
        }

        public int getSelected() {
            return selected;
        }

        public int getType() {
            return type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
