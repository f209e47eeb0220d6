package com.prilano.PrilanoTaltazoRecharge;

/**
 * Stand-in for the multi-select dialog library's item, which no registry here serves: one choice
 * (id and name) of MultiSelectDialog.
 */
public class ChannelPartnerItem {

    final Integer id;
    final String name;

    public ChannelPartnerItem(Integer id, String name) {
        this.id = id;
        this.name = name;
    }
}
