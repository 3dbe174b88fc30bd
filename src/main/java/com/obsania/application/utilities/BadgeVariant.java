package com.obsania.application.utilities;

import com.vaadin.flow.component.shared.ThemeVariant;

/**
 * Theme variants of the Lumo badge; each value is the exact theme string.
 */
public enum BadgeVariant implements ThemeVariant {
    SUCCESS("success"),
    ERROR("error"),
    CONTRAST("contrast"),
    PRIMARY("primary"),
    SMALL("small"),
    PILL("pill");

    private final String variant;

    BadgeVariant(String variant){
        this.variant = variant;
    }

    @Override
    public String getVariantName(){
        return variant;
    }
}
