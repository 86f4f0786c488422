package com.obvirio.epaper.core;

public interface LoadCallback {

	void onStart2();

	void onFinish();
}
