package com.daldevel.haozi.cdvolunteer.model;

/**
 * A service intent option: id and name, shown by its name, like the other option lists.
 */
public class IntentItem extends OptionItem {
}
