/*
 * Carries a user's certification state: an age, a register time kept as a string, whether the user
 * is certified, and whether certification is forced. Each field has its own setter and getter, and
 * any field never set reads as 0, null or false.
 */
package com.velvonex.base.bean;

/**
 * 实名认证信息
 */
public class CertificationInfo {
    private int age;
    private String registerTime;
    private boolean certification;
    private boolean forceCertification;

    public void setAge(int age) {
        this.age = age;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public void setCertification(boolean certification) {
        this.certification = certification;
    }

    public void setForceCertification(boolean forceCertification) {
        this.forceCertification = forceCertification;
    }

    public int getAge() {
        return age;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public boolean isCertification() {
        return certification;
    }

    public boolean isForceCertification() {
        return forceCertification;
    }
}
