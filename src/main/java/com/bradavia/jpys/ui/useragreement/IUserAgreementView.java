/*
 * Receives the agreement text; it is called only when the response parses.
 */
package com.bradavia.jpys.ui.useragreement;

public interface IUserAgreementView {

    void setAgreement(String agreementValue);
}
