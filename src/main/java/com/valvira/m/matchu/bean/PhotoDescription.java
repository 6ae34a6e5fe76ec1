/*
 * Stores one annotation on a photo: its x and y position, a direction and the text. Every field is
 * boxed, so a row with empty columns gives nulls that callers must check before doing arithmetic
 * on the coordinates.
 */
package com.valvira.m.matchu.bean;

import java.io.Serializable;

/**
 * 照片上的一条标注(位置按照片宽高的比例), 由 greenDAO 存入表 PHOTO_DESCRIPTION
 */
public class PhotoDescription implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Multiply by the shown width to place the label; e.g. x 0.25 on a 400 pixel wide image gives
     * 100 pixels, and y works the same way with the height.
     */
    private Double x;
    private Double y;
    /** 标注的方向 */
    private Integer direction;
    private String description;

    public PhotoDescription() {
    }

    public PhotoDescription(Long id) {
        this.id = id;
    }

    public PhotoDescription(Long id, Double x, Double y, Integer direction, String description) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.direction = direction;
        this.description = description;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Double getX() {
        return x;
    }

    public void setX(Double x) {
        this.x = x;
    }

    public Double getY() {
        return y;
    }

    public void setY(Double y) {
        this.y = y;
    }

    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
