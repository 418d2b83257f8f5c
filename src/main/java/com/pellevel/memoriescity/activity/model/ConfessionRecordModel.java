package com.pellevel.memoriescity.activity.model;

/**
 * 我发出的告白，与告白墙的告白同样字段
 */
public class ConfessionRecordModel extends ConfessionModel.Confession {

}
