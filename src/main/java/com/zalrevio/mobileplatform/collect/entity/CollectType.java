package com.zalrevio.mobileplatform.collect.entity;

/**
 * Kind of a collected item; its ordinal is stored in CollectEntity.type.
 */
public enum CollectType {
    LINK
}
