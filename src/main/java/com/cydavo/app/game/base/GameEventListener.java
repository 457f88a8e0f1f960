package com.cydavo.app.game.base;

/**
 * 游戏socket消息回调监听器
 *
 */
public interface   GameEventListener extends io.socket.emitter.Emitter.Listener{
}
