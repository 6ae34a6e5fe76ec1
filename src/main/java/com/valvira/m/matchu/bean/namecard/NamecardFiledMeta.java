/*
 * Field annotation kept at runtime so NameCardNet can find, by reflection, which NameCard fields
 * map to which attribute items.
 */
package com.valvira.m.matchu.bean.namecard;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
* @Description 名片字段元数据，用于标注字段，在NameCard与NameCardNet互相转换时对应相关值
*/
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface NamecardFiledMeta {
	// Write-back in NameCardNet pairs items with fields by this id.
	public int attrId() default 0;
	public String attrName();
	public String code();
	public int sortOrder() default 0;
}
