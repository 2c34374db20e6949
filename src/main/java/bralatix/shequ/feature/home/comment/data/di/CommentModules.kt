/*
 * Hilt modules that bind the two fake comment repositories as app-wide singletons. Both fakes read
 * the shared FakeCommentStore, so comments posted in the editor show in the expanded list only
 * while both fakes stay bound.
 */
package bralatix.shequ.feature.home.comment.data.di

import bralatix.shequ.feature.home.comment.data.CommentEditorRepository
import bralatix.shequ.feature.home.comment.data.CommentListExpandedRepository
import bralatix.shequ.feature.home.comment.data.FakeCommentEditorRepository
import bralatix.shequ.feature.home.comment.data.FakeCommentListExpandedRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class CommentEditorModule {
    /**
     * Binds the editor repository used for reading and posting comments.
     */
    @Binds
    @Singleton
    abstract fun bindCommentEditorRepository(repository: FakeCommentEditorRepository): CommentEditorRepository
}

@Module
@InstallIn(SingletonComponent::class)
abstract class CommentListExpandedModule {
    /**
     * Binds the expanded-list repository used for reading comments and toggling likes.
     */
    @Binds
    @Singleton
    abstract fun bindCommentListExpandedRepository(repository: FakeCommentListExpandedRepository): CommentListExpandedRepository
}
