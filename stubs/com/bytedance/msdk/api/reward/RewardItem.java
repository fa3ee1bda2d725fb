/*
 * Stand-in for the GroMore ad SDK (com.bytedance.msdk): the reward a watched video grants.
 */
package com.bytedance.msdk.api.reward;

public interface RewardItem {
}
