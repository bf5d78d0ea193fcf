/*
 * IndexedModel subclass that only passes a source chartlet to its copy constructor.
 */
package cn.obronex.vr.chartlet;

public class SimpleIndexedModel extends IndexedModel {

    public SimpleIndexedModel(Chartlet source) {
        super(source);
    }

}
