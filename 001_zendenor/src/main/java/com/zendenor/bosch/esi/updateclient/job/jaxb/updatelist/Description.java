/*
 * JAXB binding for a Description element that pairs a language code with its text. Both fields are
 * marked required, but the setters accept null or any string.
 */
package com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "languageISOCode",
    "descriptionText"
})
@XmlRootElement(name = "Description")
public class Description {

    @XmlElement(name = "LanguageISOCode", required = true)
    protected String languageISOCode;
    @XmlElement(name = "DescriptionText", required = true)
    protected String descriptionText;


    public String getLanguageISOCode() {
        return languageISOCode;
    }

    public void setLanguageISOCode(String value) {
        this.languageISOCode = value;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public void setDescriptionText(String value) {
        this.descriptionText = value;
    }

}
