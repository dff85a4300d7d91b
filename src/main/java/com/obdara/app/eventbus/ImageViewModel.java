/*
 * Holds one integer position in lifecycle-aware observable data. setImageList stores it with
 * setValue, which must be called on the main thread, and observers of getImageListLiveData receive
 * each new value.
 */
package com.obdara.app.eventbus;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public  class ImageViewModel extends ViewModel {

    //声明一个liveData的可变实例，可观察到的数据存储类
    private MutableLiveData<Integer> liveData = new  MutableLiveData<>();
    /**
     * 获取数据
     */
    public LiveData<Integer> getImageListLiveData() {
        return liveData;
    }
    /**
     * 刷新数据
     */
    public void setImageList(int position) {
        //刷新了数据，给当前liveData，设置value，这样，所有订阅过它的Observer 都会收到通知
        liveData.setValue(position);
    }

}
