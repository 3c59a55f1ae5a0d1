package com.app.dingdong.client.listener;

/**
 * Click on an item of a nested list: the group position and the index inside it.
 */
public interface DDOnClickListenerInterface {

    void OnSelectOnClickListener(int position, int index);
}
