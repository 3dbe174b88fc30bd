package com.obsania.application.utilities;

/**
 * Screen widths of the CSS utility classes. The prefix goes before a class that applies from that
 * width on, e.g. "lg" gives "lg:grid".
 */
public enum Breakpoint {
    SMALL("sm", FlexRowBreakpoint.SMALL),
    MEDIUM("md", FlexRowBreakpoint.MEDIUM),
    LARGE("lg", FlexRowBreakpoint.LARGE),
    XLARGE("xl", FlexRowBreakpoint.XLARGE),
    XXLARGE("2xl", FlexRowBreakpoint.XXLARGE);

    private final String prefix;
    private final FlexRowBreakpoint flexRowBreakpoint;

    Breakpoint(String prefix, FlexRowBreakpoint flexRowBreakpoint){
        this.prefix = prefix;
        this.flexRowBreakpoint = flexRowBreakpoint;
    }

    public String getPrefix(){
        return prefix;
    }

    public FlexRowBreakpoint getFlexRowBreakpoint(){
        return flexRowBreakpoint;
    }
}
