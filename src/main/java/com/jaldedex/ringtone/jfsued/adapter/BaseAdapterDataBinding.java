/*
 * Generic list adapter that fills each row by setting data-binding variables instead of finding
 * views. The item, and optionally its layout position, go into variable ids chosen by the caller.
 * Extra values collected through addBindingData are pushed into every row as well, so rows already
 * on screen only show new extras after they are bound again.
 */
package com.jaldedex.ringtone.jfsued.adapter;

import androidx.databinding.ViewDataBinding;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseAdapterDataBinding<T,D extends ViewDataBinding> extends BaseQuickAdapter<T, BaseDataBindingHolder<D>> implements LoadMoreModule {
    /**
     * Binding variable id for the row item; 0 or less means the item is not bound.
     */
    private int bindingItemVariable;
    /**
     * Stays 0 until addBindingPosition is called, which leaves the position unbound.
     */
    private int bindingPositionVariable;
    public HashMap<Integer, Object> bindingMaps;
    public void addBindingData(int bindId,Object value){
        if (bindingMaps==null){
            bindingMaps=new HashMap<>();
        }
        bindingMaps.put(bindId,value);
    }
    public void addBindingData(HashMap map){
        if (bindingMaps==null){
            bindingMaps=new HashMap<>();
        }
        bindingMaps.putAll(map);
    }

    public void addBindingPosition(int positionVariable) {
        this.bindingPositionVariable = positionVariable;
    }

    public BaseAdapterDataBinding(int layoutResId, int bindingItemVariable) {
        this(layoutResId, bindingItemVariable, null);
    }


    public BaseAdapterDataBinding(int layoutResId, int bindingItemVariable, List<T> data) {
        super(layoutResId, data);
        this.bindingItemVariable = bindingItemVariable;
    }

    @Override
    protected void convert(BaseDataBindingHolder<D> holder, T item) {
        D dataBinding = holder.getDataBinding();
        if (dataBinding != null) {
            if (bindingItemVariable > 0) {
                dataBinding.setVariable(bindingItemVariable, item);
            }
            if (bindingPositionVariable>0){
                dataBinding.setVariable(bindingPositionVariable,holder.getLayoutPosition());
            }
            // Extras are applied after the item and the position, so an extra with the same id as
            // either one overrides it.
            if (bindingMaps !=null&& bindingMaps.size()>0){
                for (Map.Entry<Integer, Object> entry : bindingMaps.entrySet()) {
                    dataBinding.setVariable(entry.getKey(),entry.getValue());
                }
            }
        }
    }
}
