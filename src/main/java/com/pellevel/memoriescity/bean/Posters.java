package com.pellevel.memoriescity.bean;

/**
 * 活动图片
 */
public class Posters
{
}
