package cn.com.obrafen.config;

public class AppConfig {
}
