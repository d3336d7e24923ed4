package com.prirovan.console.view.cmdline;

/**
 * Defines all options supported by command line parser.
 *
 *
 */
public class TokenOptions
{
    /**
     * Bit flags meant to be OR-ed together; optSwitch shares optDefault's zero value.
     */
    public static final int optDefault = 0x0;

    public static final int optRequired = 0x1;
    public static final int optArgument = 0x2;
    public static final int optSwitch = optDefault;

    public static final int optMultiple = 0x8;

    public static final int optAlreadyUsed = 0x10;
}
