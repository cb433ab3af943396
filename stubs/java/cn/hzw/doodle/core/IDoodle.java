// Stand-in for the app's modified copy of the Doodle editor (cn.hzw.doodle): the doodle board.
package cn.hzw.doodle.core;

public interface IDoodle {
}
