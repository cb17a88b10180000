/*
 * Holds the delivery-rating page data: one courier record and the list of rating tags. Every class
 * here has getters only, so its values are set reflectively from outside.
 */
package com.bradavia.jpys.bean;

import java.util.List;

/**
 * 配送评价页信息
 */
public class AssessBean {

    /**
     * Null until filled, like every object field here.
     */
    private DistributionBean distribution;
    private List<EvaluationTemplateBean> evaluationTemplate;

    public DistributionBean getDistribution() {
        return distribution;
    }

    /**
     * Returns the list itself, which may be null or empty.
     */
    public List<EvaluationTemplateBean> getEvaluationTemplate() {
        return evaluationTemplate;
    }

    /**
     * 配送员
     */
    public static class DistributionBean {

        /**
         * Every field is a String, including avgAcc, so callers parse any numeric value
         * themselves.
         */
        private String routeSendMan;
        private String realname;
        private String mobile;
        private String branchName;
        private String gradeName;
        private String gradeIcon;
        private String avgAcc;

        public String getRouteSendMan() {
            return routeSendMan;
        }

        public String getRealname() {
            return realname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getBranchName() {
            return branchName;
        }

        public String getGradeName() {
            return gradeName;
        }

        public String getGradeIcon() {
            return gradeIcon;
        }

        public String getAvgAcc() {
            return avgAcc;
        }
    }

    /**
     * 评价标签
     */
    public static class EvaluationTemplateBean {

        private String template_describe;

        public String getTemplate_describe() {
            return template_describe;
        }
    }
}
