package cn.com.obrafen.api;

public class SubscribeRequest {
}
