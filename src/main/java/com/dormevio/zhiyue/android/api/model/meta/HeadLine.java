package com.dormevio.zhiyue.android.api.model.meta;

public class HeadLine {
}
