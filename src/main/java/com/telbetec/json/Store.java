/*
 * Holds the mall sections reply as two lists, result and agent. AgentBean extends ResultBean and
 * adds nothing, so code written for ResultBean handles rows from both lists. A list stays null
 * when the reply leaves it out.
 */
package com.telbetec.json;

import java.util.List;

/**
 * Mall sections of classify.php?act=classify: result for everyone, agent for agents.
 */
public class Store {
    private List<ResultBean> result;
    /**
     * Left null when the reply has no agent list, so check before looping.
     */
    private List<AgentBean> agent;

    public List<ResultBean> getResult() {
        return result;
    }

    public List<AgentBean> getAgent() {
        return agent;
    }

    public static class ResultBean {
        private String id;
        private String name;
        /**
         * Type arrives as text.
         */
        private String type;
        private String img;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getImg() {
            return img;
        }
    }

    /** The same fields as ResultBean. */
    public static class AgentBean extends ResultBean {
    }
}
